// Stand-in for the maker's IClose: a plain completion callback.
package base.libs.myinterface;

public interface IClose {
    void onClose();
}

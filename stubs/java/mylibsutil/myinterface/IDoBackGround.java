// Stand-in for the maker's utility library: background work (worker thread) and its UI part (main looper).
package mylibsutil.myinterface;

public interface IDoBackGround {
    void onDoBackGround(boolean isCancelled);

    void onCompleted();
}

/*
 * Callback that MenuLeft.updateApp invokes with the account name from the server's app info.
 */
package com.raltavan.menuleft;

public interface OnListAppMenuLeft {
    void OnNameStoreChange(String storeName);
}

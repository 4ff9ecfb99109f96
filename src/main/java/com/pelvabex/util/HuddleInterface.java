/*
 * Callbacks that GenericAsyncTask invokes, each receiving the same operation type.
 */
package com.pelvabex.util;

public interface HuddleInterface {

    void doInBackground(String op_type);

    void onPreExecute(String op_type);

    void postExecute(String op_type);

}

/*
 * Declares a three-stage callback contract (start, success with any number of results, failure)
 * for asynchronous work. The adapter class gives empty versions of all three stages, so callers
 * override only the ones they need.
 */
package com.dallavan.hcn.pub.api;

/**
 * 功能描述：异步加载基类
 *
 */
public class BaseAsync {


    public static void GetAppInfoByDeviceTask(OnPostExecute onPostExecute) {

    }

    public interface OnPostExecute {
        void onStart();

        void onSuccess(Object... results);

        void onFaild();
    }

    public abstract static class OnPostExecuteAdapter implements OnPostExecute {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object... results) {

        }

        @Override
        public void onFaild() {

        }
    }
}

/*
 * Posted once a current page is available, it clears loading before passing that page to the
 * reader callback.
 */
package com.elnoren.reader.page;

class LoadSuccessTask implements Runnable {
    final PageMode pageMode;

    LoadSuccessTask(PageMode pageMode) {
        this.pageMode = pageMode;
    }

    @Override
    public void run() {
        pageMode.onLoadDone();
        pageMode.callback.loadingPageSuccess(pageMode.mCurPage);
    }
}

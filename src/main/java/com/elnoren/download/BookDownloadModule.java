package com.elnoren.download;

import com.elnoren.download.dao.BookDownloadManager;
import com.google.inject.AbstractModule;

public class BookDownloadModule extends AbstractModule {
    @Override
    protected void configure() {
        // Untargeted bindings, so Guice builds both classes itself; @Singleton gives one manager
        // per injector.
        bind(DownloadServiceConfig.class);
        bind(BookDownloadManager.class);
    }
}

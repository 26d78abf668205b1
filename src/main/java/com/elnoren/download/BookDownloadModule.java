/*
 * Guice module that binds DownloadServiceConfig and BookDownloadManager, and supplies
 * AppConfig.homeFolder as the File named "homeFolder", which BookDownloadManager receives through
 * its @Named field.
 */
package com.elnoren.download;

import com.elnoren.download.dao.BookDownloadManager;
import com.elnoren.util.AppConfig;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import java.io.File;

public class BookDownloadModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(DownloadServiceConfig.class);
        bind(BookDownloadManager.class);
        // toInstance injects this one existing File object wherever @Named("homeFolder") File is
        // requested.
        bind(File.class).annotatedWith(Names.named("homeFolder")).toInstance(AppConfig.homeFolder);
    }
}

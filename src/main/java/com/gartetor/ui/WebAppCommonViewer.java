/*
 * Builds its viewer fragment with WebAppFragmentFactory from the parameters that the base onCreate
 * resolved.
 */
package com.gartetor.ui;

/**
 * 应用通用阅读器
 */
public class WebAppCommonViewer extends WebAppViewerActivity {
    private String className = WebAppCommonViewer.class.getSimpleName();
    
    @Override
    protected WebAppViewerFragment createViewerFragment() {
        return WebAppFragmentFactory.create(viewerParams);
    }
}

package com.gartetor.cloud;

import com.gartetor.upload.FileUploadActivity;

/**
 * The user's cloud disk: the files uploaded to the server, listed, and the upload of another.
 */
public class CloudDiskActivity extends FileUploadActivity {
}

package app.weldevik.session

/** The listener of the URL-upload session. */
interface UploadListener : CommandListener

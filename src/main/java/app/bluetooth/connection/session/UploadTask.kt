package app.bluetooth.connection.session

/** The URL-upload session, as StatusView hands it on. */
typealias UploadTask = app.weldevik.session.WeldevikUploadTask

package logging

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Log tree working with HTML log files: writes today's log in the log folder, lists the logs and
 * exports them to an external location
 */
class FileLogTree(private val context: Context) : LogTree() {

    companion object LogFiles {

        fun createOpenTreeIntent() : Intent
        {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            // The persistable and write grants let exportAll create files in the tree the user
            // picks.
            intent.flags = (Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            return intent
        }

        /**
         * Returns false only when the tree URI can't be opened. An IOException on one file is
         * printed and the loop moves on, so true doesn't mean every file was copied.
         */
        fun exportAll(uri: Uri, usingContext: Context) : Boolean
        {
            val logFiles = listHtmlFiles(usingContext)

            // Tries to Create/Get an external location
            val targetDir = DocumentFile.fromTreeUri(usingContext, uri)
            if (targetDir == null) return false

            // Copies html files to external location
            for (logFile in logFiles)
            {
                copyFile(logFile, targetDir, usingContext)
            }

            return true
        }

        // This local function performs the real file copy op

        private fun copyFile(file: File, documentFile: DocumentFile, context: Context)
        {
            try
            {
                // A file the provider could not create is skipped.
                val target = documentFile.createFile("text/html", file.name) ?: return

                val resolver: ContentResolver = context.contentResolver
                val output = resolver.openOutputStream(target.uri)
                if (output != null)
                {
                    // The whole log file is read into memory before it is written out.
                    output.use { it.write(file.readBytes()) }
                }

            }
            catch (e: IOException)
            {
                e.printStackTrace()
            }
        }

        fun getLogDir(context: Context) : File
        {
            val locations = ContextCompat.getExternalCacheDirs(context)
            // The last entry is secondary storage when one is mounted, otherwise the primary
            // external cache.
            val location = locations.last() // [primary, sdcard]
            // There is one folder per calendar day, so the returned directory changes once the
            // date rolls over.
            val date = SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault()).format(
                Date()
            )

            // Create location if needed
            val dayDir = File(location, "Log/$date")
            if (!dayDir.exists()) dayDir.mkdirs()

            return dayDir
        }

        fun listHtmlFiles(context: Context, startPoint: File? = null) : ArrayList<File>
        {
            val fileList = ArrayList<File>()
            // Without a start point only today's folder is searched, so exportAll copies only
            // today's logs.
            val startFiles = startPoint?.listFiles() ?: getLogDir(context).listFiles()
            startFiles.forEach {
                if (it.isDirectory) fileList.addAll(listHtmlFiles(context, it))
                else {
                    // The extension match is case-sensitive, so '.HTML' files are skipped.
                    if(it.extension == "html") fileList.add(it)
                }
            }
            return fileList
        }
    }

    // Each message is appended as one HTML line to today's file (named after its day folder); the
    // messages may carry HTML of their own (RequestPacket.toHtml, ResponsePacket.toString).
    @Synchronized
    override fun log(priority: Int, message: String?, throwable: Throwable?) {
        try {
            val dir = getLogDir(context)
            val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(Date())
            val level = when (priority) { Log.ERROR -> "ERROR"; Log.WARN -> "WARN"; else -> "INFO" }
            File(dir, dir.name + ".html").appendText("<div>$time $level $message</div>\n")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

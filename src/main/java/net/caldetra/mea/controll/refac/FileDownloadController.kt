/*
 * Downloads files into a local cache, one directory per file type, and stores each file encrypted.
 * The cache key is the URL's hash code, and a URL that is already cached is not fetched again.
 * Registered listeners share one list and are told on the UI thread when a download finishes or a
 * cached copy already exists.
 */
package net.caldetra.mea.controll.refac

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.network.core.RestClient
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.KeyczarHelper
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Utils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

object FileDownloadController {

    /**
     * Registered listeners, kept free of duplicates by the add method.
     */
    private val fileDownloadListenerList: ArrayList<FileDownloadListener> = ArrayList()

    fun downloadFileFromCMS(url: String, fileType: eFileType, withSession: Boolean = false) {
        // The file name is the URL's hash code, so "abc" maps to ".../GenericContent/96354" for a
        // FILE. Different URLs with equal hash codes share one cache file.
        var path = when (fileType) {
            eFileType.FILE -> AppSettings.rootDir.toString() + "/GenericContent/" + url.hashCode()
            eFileType.IMAGE -> AppSettings.rootDir.toString() + "/CachedPictures/" + url.hashCode()
            eFileType.DOCUMENT -> AppSettings.rootDir.toString() + "/CachedDocuments/" + url.hashCode()
        }

        if(!File(path).exists()) {
            Log.d("FileDownloadController", "Download File: " + url)
            // Relative URLs get the base URL and "/conference/api" prefixed, so "/files/x" becomes
            // C_BASE_URL + "/conference/api/files/x".
            var requestUrl : String = if(!url.contains(Endpoints.C_BASE_URL)) {
                "${Endpoints.C_BASE_URL}/conference/api$url"
            }else {
                url
            }
            if(withSession){
                // Logged-in users send their session identifier, and guests send the device UUID.
                val sessionId = if (UserManager.isLoggedIn()){
                    UserPreferences.getSessionIdentifier()
                }else{
                    GlobalPreferences.getInstance().uuid
                }
                requestUrl += "?session=$sessionId"
            }
            RestClient.client.httpClient.newCall(Request.Builder().url(requestUrl).build())
                    .enqueue(object : Callback {
                        // A failed request removes any file at the target path, and no listener is
                        // notified.
                        override fun onFailure(call: Call, e: IOException) {
                            if(path.isNotEmpty()) {
                                if(File(path).exists()) {
                                    File(path).delete();
                                }
                            }
                        }

                        @Throws(IOException::class)
                        override fun onResponse(call: Call, response: Response) {
                            // A non-success response throws before anything is written, so no
                            // cache file is created.
                            if (!response.isSuccessful) {
                                throw IOException("Failed to download file: $response")
                            }
                            // cached files are stored encrypted
                            val data = KeyczarHelper.getEncryptedByteArray(response.body!!.bytes())
                            val fos = FileOutputStream(path)
                            fos.use { it.write(data) }
                            // Listeners are notified on the UI thread after the encrypted bytes
                            // are written.
                            Utils.runInUiThread(Runnable { notifyListeners() })
                        }
                    })

        }else
        {
            // The file is already cached, so listeners are notified at once without a request.
            Utils.runInUiThread(Runnable { notifyListeners() })
        }
    }

    fun setFileDownloadListener(listener: FileDownloadListener) {
        if(!fileDownloadListenerList.contains(listener)) {
            fileDownloadListenerList.add(listener)
        }
    }

    fun removeFileDownloadListener(listener: FileDownloadListener) {
        if(fileDownloadListenerList.contains(listener)) {
            fileDownloadListenerList.remove(listener)
        }
    }

    /**
     * Every listener gets the same signal, and nothing says which file finished.
     */
    internal fun notifyListeners() {
        for (l in fileDownloadListenerList) {
            l.fileDownloadIsFinished()
        }
    }

}

/*
 * Preloads widget images in the background through WorkManager. The companion's doWork builds a
 * one-time request that waits for a network connection and, if given URLs, passes them as a JSON
 * string under IMAGE_LIST. When the worker runs, it parses that string back into a list, appends
 * it after every image list found in DefaultWidgetDto.model.widgetContent, and hands each URL to
 * ImageLoader.preloadImage.
 */
package com.ixnerex.whitelabel.widget.utils

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.ixnerex.whitelabel.widget.model.DefaultWidgetDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class WidgetImagePreloaderWorker(
    private val context: Context,
    workerParameters: WorkerParameters
):CoroutineWorker(context,workerParameters) {
    override suspend fun doWork(): Result {
        Log.d("Widget",MESSAGE)
        val imageJsonList = inputData.getString(IMAGE_LIST)
        val stringsType: Type = object : TypeToken<List<String>>() {}.type
        // When no list was supplied, getString yields null and Gson returns null for null input,
        // so urlList can be null; the check below handles that.
        val urlList = Gson().fromJson<List<String>>(imageJsonList,stringsType)
        val imageUrlList = mutableListOf<String>()

        // The dto's image lists come first, then the passed URLs; a URL present in both is kept
        // twice and preloaded twice.
        DefaultWidgetDto.model.widgetContent?.forEach {
            it.value.imageList?.let{ content ->
                imageUrlList.addAll(elements = content)
            }
        }

        if(!urlList.isNullOrEmpty())imageUrlList.addAll(urlList)

        Log.d("Widget","Preloading imageUrlList :: $imageUrlList")

        imageUrlList.forEach {
            // Each URL is tried on its own, so one failed load does not stop the rest; the worker
            // reports success even if every load fails.
            try {
                ImageLoader.preloadImage(context, it)
            } catch (e: Exception) {
                Log.d("Widget","Error trying to preload images")
            }
        }
        return Result.success()
    }

    companion object {
        const val MESSAGE = "preloading image"
        const val IMAGE_LIST = "widget_image_list"
        /**
         * Each call enqueues a separate one-time request, so repeated calls can run the preload
         * several times.
         */
        fun doWork(context: Context,imageUrlList: List<String>?=null): Operation {
            return WorkManager.getInstance(context)
                .run {
                    Log.d("Widget","enqueue preload image work with images :: $imageUrlList")
                    enqueue(
                        preloadImageWorkRequest(imageUrlList)
                    )
                }
        }

        /**
         * Shared by every request: the work is held until the device has a network connection.
         */
        private val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        private fun preloadImageWorkRequest(imageUrlList: List<String>?=null): WorkRequest {
            return OneTimeWorkRequest.Builder(WidgetImagePreloaderWorker::class.java)
                .setConstraints(constraints).apply {
                    // A null or empty list leaves input data unset, so the worker finds no
                    // IMAGE_LIST and preloads only the dto images.
                    if(imageUrlList.isNullOrEmpty().not()) {
                        val data = Data.Builder().apply {
                            putString( IMAGE_LIST, Gson().toJson(imageUrlList) )
                        }.build()
                        setInputData(data)
                    }
                }.build()
        }
    }
}

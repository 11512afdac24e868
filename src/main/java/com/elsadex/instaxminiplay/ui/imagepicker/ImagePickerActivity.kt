/*
 * Builds one flat list that mixes day labels and photos from the picker library, and shows it in a
 * four-column grid where labels span a full row. One cell layout binds both kinds of entry by
 * switching which view is visible. A tap copies the photo and finishes with the result.
 */
package com.elsadex.instaxminiplay.ui.imagepicker

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlay.R
import jp.co.elsadex.imagepickerlibrary.ImageAdapter
import jp.co.elsadex.imagepickerlibrary.ImagePickerUtil
import jp.co.elsadex.imagepickerlibrary.MediaItem
import logging.Logger
import java.io.File
import java.io.IOException

/**
 * Lists the device's photos by the day they were taken, newest day first, each day under its
 * date. The tapped photo is copied to the temp folder and that file's Uri string is returned under
 * the "imagepath" extra; back returns RESULT_CANCELED.
 */
class ImagePickerActivity : AppCompatActivity() {

    private val picker = ImagePickerUtil.getInstance()

    /** Each day's date (a String) followed by that day's photos (MediaItems). */
    private val entries = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_picker)
        // Each day's label goes in just before that day's photos, so the list keeps the order the
        // grid shows.
        picker.loadGroupedPhotos(this, false).forEach { (day, photos) ->
            entries.add(day)
            entries.addAll(photos)
        }
        val grid = findViewById<RecyclerView>(R.id.imageListRecyclerView)
        // A date takes the whole row, so each day's photos start on a row of their own.
        grid.layoutManager = GridLayoutManager(this, COLUMNS).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // For example, a day with 6 photos takes one full row for its date, then a row of
                // 4 and a row of 2.
                override fun getSpanSize(position: Int) = if (entries[position] is MediaItem) 1 else COLUMNS
            }
        }
        grid.adapter = ImageAdapter(entries, R.layout.image_picker_cell, object : ImageAdapter.ItemCallback<Any> {
            override fun onBindItem(itemView: View, item: Any, position: Int) {
                val date = itemView.findViewById<TextView>(R.id.dateOfPic)
                val photo = itemView.findViewById<ImageView>(R.id.capturedImage)
                // Cells are reused, so both visibilities are set on every bind.
                date.visibility = if (item is MediaItem) View.GONE else View.VISIBLE
                photo.visibility = if (item is MediaItem) View.VISIBLE else View.GONE
                if (item is MediaItem) picker.loadThumbnail(this@ImagePickerActivity, item, photo) else date.text = item.toString()
            }

            // Taps on a date label are ignored.
            override fun onItemClick(position: Int) {
                (entries[position] as? MediaItem)?.let { returnPhoto(it) }
            }
        })
    }

    private fun returnPhoto(photo: MediaItem) {
        try {
            // Uses the content Uri when there is one, otherwise a file Uri built from the path.
            // The copy keeps the photo's file name.
            val copy = picker.copyToTempFile(this, photo.contentUri ?: Uri.fromFile(File(photo.path)), File(photo.path).name)
            setResult(RESULT_OK, Intent().putExtra(EXTRA_IMAGE_PATH, copy.toString()))
        } catch (e: IOException) {
            Logger.error("Picked image could not be copied: " + e.localizedMessage)
            // A failed copy still closes the screen, reported as a cancel.
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        private const val EXTRA_IMAGE_PATH = "imagepath"
        private const val COLUMNS = 4

        /**
         * requestCode is the one the caller starts this with; the picker itself needs nothing from
         * it.
         */
        fun createIntent(context: Context, requestCode: Int): Intent {
            return Intent(context, ImagePickerActivity::class.java)
        }
    }
}

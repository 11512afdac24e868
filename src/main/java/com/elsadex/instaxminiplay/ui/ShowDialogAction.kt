/*
 * Failure handler for image uploads: builds the generic upload-failed dialog and shows it unless
 * it is already showing or the activity is finishing.
 */
package com.elsadex.instaxminiplay.ui

class ShowDialogAction(private val activity: MainActivity, private val imageUploadAction: ImageUploadAction) : () -> Unit{
    override operator fun invoke() {
            val dialog = activity.buildDialog  ( DialogBuilderAction(activity) )
            if (!dialog.isShowing&&!activity.isFinishing) {
                dialog.show()
            }
    }
}

/*
 * Binds a list of expense entries to editable rows, each with description and amount fields and
 * icons to delete the entry, view its receipt or add one. Icon clicks first call
 * UpdateSessionExpenseEventData on a shared ExpenseItemsHost. They then reach the MyClickListener
 * built in onCreateViewHolder, which copies the row's typed text into the list model and remembers
 * the entry as _SelectedExpense. Adding or retaking a receipt opens a chooser for camera or
 * gallery, launched through the host with request code 0 or 1. When the host passes those results
 * to onActivityResult, that method re-encodes the image as JPEG, fills the receipt fields of
 * _SelectedExpense and hands the entry back with UpdateExpenseItemsData.
 */
package com.daldevel.summitapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.EventExpenseDetailsInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows come from values by position. The adapter changes the EventExpenseDetailsInfo objects in
 * place but never adds or removes list entries itself; deleting is left to the host.
 */
public class EditRecapAndExpensesWizardRecycleAdapter extends  RecyclerView.Adapter<EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder>{
    /**
     * Holds one row's views and sends clicks on its three icons to the listener, together with the
     * row's current layout position.
     */
    public static class EditExpenseWizardViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        public EditText txtDescription;
        public EditText txtAmount;
        public TextView txtViewReceipt;
        public ImageView imgViewExpense;
        public ImageView imgUploadExpense;
        public String EVENTEXPD_RECEIPT_PATH;
        public ImageView imgDeleteExpense;
        public String ISReceiptAdded;
        public MyClickListener listener;
        /**
         * Callbacks receive both the position and the holder, so an implementation can read the
         * row's unsaved EditText contents.
         */
        public interface MyClickListener {
            void onDeleteExpense(int position, EditExpenseWizardViewHolder v);
            void onViewReceipt(int position, EditExpenseWizardViewHolder v) ;
            void onUploadReceipt(int position, EditExpenseWizardViewHolder v);
        }
        /**
         * The holder stores itself as the tag of the row view and of the upload and delete icons;
         * onBindViewHolder later replaces the upload icon's tag with the row position. Only the
         * three icons get this holder as click listener, so typing in the text fields triggers no
         * callback.
         */
        public EditExpenseWizardViewHolder(View itemView,MyClickListener listener)
        {
            super(itemView);
            itemView.setTag(this);
            this.listener = listener;

            txtDescription = (EditText) itemView.findViewById(R.id.txtDescription);
            txtAmount = (EditText) itemView.findViewById(R.id.txtAmount);
            txtViewReceipt = (TextView)itemView.findViewById(R.id.txtViewReceipt);
            imgViewExpense = (ImageView) itemView.findViewById(R.id.imgViewExpense);
            imgUploadExpense = (ImageView) itemView.findViewById(R.id.imgUploadExpense) ;
            imgUploadExpense.setTag(this);
            imgViewExpense.setOnClickListener(this);
            imgUploadExpense.setOnClickListener(this);
            imgDeleteExpense = (ImageView)itemView.findViewById(R.id.imgDeleteExpense);
            imgDeleteExpense.setOnClickListener(this);
            imgDeleteExpense.setTag(this);
        }
        @Override
        public void onClick(View v) {
            // Runs on the host before the listener callback, for each of the three icons.
            _EventRecapFragment.UpdateSessionExpenseEventData();
            switch (v.getId()) {
                case R.id.imgDeleteExpense:
                    // getLayoutPosition is the position in the current layout, and the listener
                    // uses it directly as an index into values.
                    listener.onDeleteExpense(getLayoutPosition(),EditExpenseWizardViewHolder.this);


                    break;

                case R.id.imgViewExpense:

                    listener.onViewReceipt(getLayoutPosition(),EditExpenseWizardViewHolder.this);



                    break;
                case R.id.imgUploadExpense:

                    listener.onUploadReceipt(getLayoutPosition(),EditExpenseWizardViewHolder.this);

                    break;
            }
        }
    }
    /**
     * Static, so every adapter instance shares one host, and constructing a new adapter replaces
     * it for all of them.
     */
    private static ExpenseItemsHost _EventRecapFragment;
    /**
     * Set in onCreateViewHolder from the parent, so dialogs, the picker and file access work only
     * after at least one row has been created.
     */
    private Context context;
    /**
     * The entry whose receipt is being viewed or replaced. It is set before the picker opens and
     * read when the image result comes back, so a second view or upload click before that result
     * replaces it.
     */
    EventExpenseDetailsInfo _SelectedExpense;
    /**
     * Kept as the caller's own list, not a copy, and row edits are written into its elements.
     */
    public List<EventExpenseDetailsInfo> values;
    private String userChoosenTask;
    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult: 0 for the
     * camera and 1 for the gallery.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private String user_name;
    /**
     * FileProvider content URI that the camera writes the photo to.
     */
    private Uri file;
    /**
     * Static paths shared across instances: the full image path, its file name after the last
     * slash, and the directory before it. All three are reset to empty strings when a picker
     * returns a non-OK result.
     */
    private   static String  mCurrentPhotoPath;
        private   static String  mCurrentFileName;
        private   static String  mCurrentProfilePath;
    public EditRecapAndExpensesWizardRecycleAdapter(List<EventExpenseDetailsInfo> categories,ExpenseItemsHost fragment)
    { values = categories; _EventRecapFragment=fragment;

    }
    public EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_expenses_wizard, parent, false);
       // The listener is created per holder but closes over this adapter, so its callbacks read
       // the values, context and _SelectedExpense of this adapter instance.
       return new EditExpenseWizardViewHolder(layoutView,new EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder.MyClickListener() {
            @Override
            public void onDeleteExpense(int position, EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder v) {
                // Both ids are passed to the host, and the row itself stays in values until the
                // host changes the list.
                EventExpenseDetailsInfo obj = values.get(position);
                _EventRecapFragment.DeleteExpenseItemData(obj.EVENTEXPD_ID,obj.EVENTEXPD_TEMP_ID);
            }

            @Override
            public void onViewReceipt(int position, final EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder v) {
                // obj and _SelectedExpense are the same object, so the copy below also changes
                // obj. For example, amount text "12.50" stores 12.5, while "abc" or "" stores
                // null.
                final EventExpenseDetailsInfo obj = values.get(position);
                _SelectedExpense= values.get(position);
                // The typed description and amount are copied into the model before the picker
                // opens, because the result handler saves the whole model. Empty amount text is
                // stored as null, and so is text that does not parse as a double.
                _SelectedExpense.EVENTEXPD_DESCRIPTION= v.txtDescription.getText().toString();
                if(!v.txtAmount.getText().toString().matches("")) {
                    try {
                        _SelectedExpense.EVENTEXPD_AMOUNT = Double.parseDouble(v.txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        _SelectedExpense.EVENTEXPD_AMOUNT = null;
                    }
                }
                else
                _SelectedExpense.EVENTEXPD_AMOUNT =null;
                // Which dialog opens depends on ISReceiptAdded: "N" with a non-empty file name
                // shows the server copy and "Y" shows the local file. Any other value, or "N" with
                // an empty name, shows nothing, though the typed text has still been copied.
                if("N".equals(obj.ISReceiptAdded)) {
                    if(!obj.EVENTEXPD_RECEIPT_FILENAME.matches("")) {
                        // Receipt already uploaded: load it from the server
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
                        // Keep only closes the dialog. Retake calls the host's update and then
                        // opens the photo source chooser, whose result replaces this entry's
                        // receipt through _SelectedExpense.
                        builder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                _EventRecapFragment.UpdateSessionExpenseEventData();
                                selectImage();

                                dialog.dismiss();
                            }
                        });
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                        View dialogLayout = inflater.inflate(R.layout.custom_dialog, null);

                        final ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.imageurlview);
                        // The address is built from AppConfig.SERVER_URL, a fixed folder and the
                        // entry's receipt path, not its file name.
                        String URL = AppConfig.SERVER_URL + "/Files/ExpenseDocs/" + obj.EVENTEXPD_RECEIPT_PATH;

                        // The dialog is shown only from the success callback, after Picasso has
                        // put the image into the view. A failed load shows an error dialog instead
                        // and no image dialog.
                        Picasso.get().load(URL).into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                builder.setView(dialogLayout);
                                builder.show();
                            }

                            @SuppressLint("NewApi")
                            @Override
                            public void onError(Exception e) {
                                // If building or showing this error dialog throws, the catch
                                // builds the same dialog again, reporting that second exception.
                                try {
                                    android.support.v7.app.AlertDialog alert11 = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
                                    alert11.setTitle("View Receipt ");
                                    alert11.setMessage("Error occurred:" + e.toString());
                                    alert11.setButton(DialogInterface.BUTTON_POSITIVE, "Close",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    alert11.show();
                                }
                                catch (Exception ex)
                                {
                                    android.support.v7.app.AlertDialog alert11 = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
                                    alert11.setTitle("View Receipt ");
                                    alert11.setMessage("Error occurred:" + ex.toString());
                                    alert11.setButton(DialogInterface.BUTTON_POSITIVE, "Close",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    alert11.show();
                                }
                            }
                        });
                    }
                }
                else {
                    if("Y".equals(obj.ISReceiptAdded))
                    {
                        // Receipt newly added on this device: show the local file
                        final AlertDialog.Builder builder1 = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
                        builder1.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });
                        builder1.setNegativeButton("Retake", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                _EventRecapFragment.UpdateSessionExpenseEventData();
                                selectImage();

                                dialog.dismiss();
                            }
                        });
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                        View dialogLayout = inflater.inflate(R.layout.custom_dialog, null);

                        final ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.imageurlview);
                        // The local path is ReceiptImagePath, a slash and the receipt path, as
                        // filled in by onActivityResult; for example, directory "/a/CameraDemo"
                        // and name "IMG_1.jpg" give "/a/CameraDemo/IMG_1.jpg". Unlike the server
                        // branch, this dialog is shown at once, whether or not the image loads.
                        final String DirectoryPath = obj.ReceiptImagePath;
                        final String ImagePath = DirectoryPath+"/"+  obj.EVENTEXPD_RECEIPT_PATH;
                        imageView.setImageURI(Uri.fromFile(new File(ImagePath)));
                                builder1.setView(dialogLayout);
                                builder1.show();

                    }
                }

            }

            @Override
            public void onUploadReceipt(int position, EditExpenseWizardViewHolder v) {
              // Copies description and amount the same way as onViewReceipt, then opens the
              // chooser directly with no preview dialog.
              final EventExpenseDetailsInfo obj = values.get(position);
                _SelectedExpense= values.get(position);
                _SelectedExpense.EVENTEXPD_DESCRIPTION= v.txtDescription.getText().toString();
                if(!v.txtAmount.getText().toString().matches("")) {
                    try {
                        _SelectedExpense.EVENTEXPD_AMOUNT = Double.parseDouble(v.txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        _SelectedExpense.EVENTEXPD_AMOUNT = null;
                    }
                }
                else
                _SelectedExpense.EVENTEXPD_AMOUNT =null;
                selectImage();
            }
        });
    }


    /**
     * Writes the entry's text, amount and icon state into a reused holder; both icons get a
     * visibility on each branch, so a recycled row does not keep the previous entry's icons. The
     * receipt file name must be non-null, since toString is called on it.
     */
    public void onBindViewHolder(final EditExpenseWizardViewHolder holder, final int position) {

        final EventExpenseDetailsInfo temp = values.get(position);
        holder.txtDescription.setText(temp.EVENTEXPD_DESCRIPTION);
        holder.txtDescription.setTag(temp.EVENTEXPD_ID);
        holder.txtViewReceipt.setTag(temp.EVENTEXPD_ID);
        holder.txtViewReceipt.setText(temp.EVENTEXPD_RECEIPT_FILENAME);
        // The receipt name text is always hidden and only carries the name, with the entry id as
        // its tag.
        holder.txtViewReceipt.setVisibility(View.GONE);
        // An empty file name means no receipt, so only the upload icon shows; any other name shows
        // only the view icon, so a row never shows both.
        if(temp.EVENTEXPD_RECEIPT_FILENAME.toString().matches("")){
            holder.imgViewExpense.setVisibility(View.GONE);
            holder.imgUploadExpense.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imgViewExpense.setVisibility(View.VISIBLE);
            holder.imgUploadExpense.setVisibility(View.GONE);
        }

        holder.imgViewExpense.setTag(position);
        holder.imgUploadExpense.setTag(position);
        holder.EVENTEXPD_RECEIPT_PATH = temp.EVENTEXPD_RECEIPT_PATH;
        holder.ISReceiptAdded = temp.ISReceiptAdded;
        // A zero or null amount shows an empty field: 0.0 gives "" and 12.5 gives "12.5". A typed
        // "0" therefore comes back empty after rebinding.
        if(temp.EVENTEXPD_AMOUNT !=null) {
            if(temp.EVENTEXPD_AMOUNT==0)
            {holder.txtAmount.setText("");}
            else
            holder.txtAmount.setText(temp.EVENTEXPD_AMOUNT.toString());
        }
        else
        {holder.txtAmount.setText("");}




    }
    /**
     * Offers camera, gallery or cancel. Utility.checkPermission runs on every choice, and when it
     * returns false the choice is recorded in userChoosenTask but no picker starts.
     */
    private void selectImage() {
        final CharSequence[] items = { "Take Photo", "Choose from Library",
                "Cancel" };
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context,R.style.MyDatePickerStyle);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result= Utility.checkPermission(context);
                if (items[item].equals("Take Photo")) {
                    userChoosenTask ="Take Photo";
                    if(result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask ="Choose from Library";
                    if(result)
                        galleryIntent();
                }
                else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                    // Cancel clears only the photo path; the file name and directory keep their
                    // last values.
                    mCurrentPhotoPath="";
                }
            }
        });
        builder.show();
    }
    public void cameraIntent()
    {
        // The camera saves into the file given by EXTRA_OUTPUT, so onActivityResult reads the
        // photo from mCurrentPhotoPath rather than from the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Besides returning the new file, getOutputMediaFile sets mCurrentPhotoPath. When it
        // returns null, no camera is started and _SelectedExpense stays as it is.
        File photo = getOutputMediaFile();
        if (photo != null) {
            // ****Note: autorithies string should match with that is defined in manifest.xml
            file = FileProvider.getUriForFile(context,"com.daldevel.summitapp.qa.provider", photo);
        } else {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                file);
        try {



           // Launched through the host, so the result is delivered to the host, not to this
           // adapter. If no app handles the chooser, the exception is caught and nothing else
           // happens.
           _EventRecapFragment.startActivityForResult(Intent.createChooser(intent, "Select File"),REQUEST_CAMERA);

        } catch (ActivityNotFoundException e) {

        }
    }



    private void galleryIntent()
    {
        // Asks for any app that returns image content; the picked URI comes back in the result
        // intent's data under code SELECT_FILE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        _EventRecapFragment.startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);


    }



    /**
     * Builds a new path in a "CameraDemo" folder under the public Pictures directory, creating the
     * folder first. It returns null only when the folder cannot be created, and it does not create
     * the file itself.
     */
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted using
        // Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CameraDemo");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("CameraDemo", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile;

        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        mCurrentPhotoPath = mediaFile.getAbsolutePath();
        return mediaFile;
    }


    /**
     * Acts only on the two request codes of this adapter. On success, the receipt fields of
     * _SelectedExpense are filled and passed to the host; on a non-OK result, all three static
     * paths are cleared and the entry is unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {

                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inJustDecodeBounds = true;
                // Since inJustDecodeBounds is false by the time decoding runs, the effect is a
                // half-size decode: a 4000 by 3000 photo becomes 2000 by 1500 before it is saved
                // again.
                options.inSampleSize = 2;

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                options.inTempStorage = new byte[16 * 1024];
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap bmp = BitmapFactory.decodeFile(mCurrentPhotoPath,options);
                // A file that cannot be decoded leaves the expense untouched and the paths as they
                // were.
                if (bmp == null) {
                    return;
                }
                // Re-encode the photo as JPEG over the original file
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(mCurrentPhotoPath);
                    // A failed compress throws inside this try. The exception is only
                    // printed, and the expense is still updated below.
                    bmp.compress(Bitmap.CompressFormat.JPEG,90,fOut);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Splits the path at its last slash: "/a/CameraDemo/IMG_1.jpg" gives the name
                // "IMG_1.jpg" and the directory "/a/CameraDemo". The name goes into both receipt
                // path and file name, and the directory into ReceiptImagePath, which onViewReceipt
                // joins back together.
                int i = mCurrentPhotoPath.lastIndexOf("/");
                String mCurrentFileName = mCurrentPhotoPath.substring(i+1);
                String mCurrentProfilePath = mCurrentPhotoPath.substring(0, mCurrentPhotoPath.lastIndexOf("/"));
                this.mCurrentFileName=mCurrentFileName;
                this.mCurrentProfilePath=mCurrentProfilePath;
                // Marking the entry "Y" makes onViewReceipt show the local file rather than the
                // server copy.
                _SelectedExpense.ISReceiptAdded="Y";
                _SelectedExpense.EVENTEXPD_RECEIPT_PATH = this.mCurrentFileName;
                _SelectedExpense.EVENTEXPD_RECEIPT_FILENAME= this.mCurrentFileName;
                _SelectedExpense.ReceiptImagePath=this.mCurrentProfilePath;
                _EventRecapFragment.UpdateExpenseItemsData(_SelectedExpense);



            }
            else
            {
                this.mCurrentPhotoPath="";
                this.mCurrentFileName="";
                this.mCurrentProfilePath="";
            }
        }
        else if (requestCode==SELECT_FILE)
        {
            if (resultCode == Activity.RESULT_OK) {
                // A null result intent ends the handling with nothing changed.
                if(data!=null) {
                    // The returned path is split at its last slash as in the camera branch; a path
                    // with no slash makes the directory substring throw, since lastIndexOf gives
                    // -1.
                    this.mCurrentPhotoPath=RealPathUtil.getRealPath(context.getApplicationContext(),data.getData());
                    int i = mCurrentPhotoPath.lastIndexOf("/");
                    String mCurrentFileName = mCurrentPhotoPath.substring(i+1);
                    String mCurrentProfilePath = mCurrentPhotoPath.substring(0, mCurrentPhotoPath.lastIndexOf("/"));
                    this.mCurrentFileName=mCurrentFileName;
                    this.mCurrentProfilePath=mCurrentProfilePath;

                    BitmapFactory.Options options = new BitmapFactory.Options();

                    options.inJustDecodeBounds = true;
                    options.inSampleSize = 2;

                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    options.inTempStorage = new byte[16 * 1024];
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    Bitmap bmp = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                    // Re-encode the picked image as JPEG into a copy of the same name in the app
                    // cache, leaving the original untouched
                    File copy = bmp != null ? new File(context.getCacheDir(), mCurrentFileName) : null;
                    // When decoding fails there is no copy, so the entry keeps the original file's
                    // directory in ReceiptImagePath.
                    if (copy != null) {
                        this.mCurrentProfilePath = copy.getParent();
                    }
                    FileOutputStream fOut = null;
                    try {
                        if (copy != null) {
                            fOut = new FileOutputStream(copy);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fOut != null) {
                            try {
                                fOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached even when writing the copy threw, since that exception is only
                    // printed, and the stored directory is then the cache directory.
                    _SelectedExpense.ISReceiptAdded="Y";
                    _SelectedExpense.EVENTEXPD_RECEIPT_PATH = this.mCurrentFileName;
                    _SelectedExpense.EVENTEXPD_RECEIPT_FILENAME= this.mCurrentFileName;
                    _SelectedExpense.ReceiptImagePath=this.mCurrentProfilePath;
                    _EventRecapFragment.UpdateExpenseItemsData(_SelectedExpense);


                }
            }
            else
            {
                this.mCurrentPhotoPath="";
                this.mCurrentProfilePath="";
                this.mCurrentFileName="";
            }
        }
    }

    /**
     * Queries the file path column for a content URI and returns the first row's value. A null
     * cursor or a missing column throws, and the cursor is closed in every case once it was
     * opened.
     */
    @SuppressWarnings("deprecation")
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts all entries in values, so it follows the caller's list as it stands at that
        // moment.
        return values.size();
    }


}

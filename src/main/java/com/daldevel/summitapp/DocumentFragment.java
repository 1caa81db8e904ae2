/*
 * Lists the user's documents and opens one on tap. getAdapter turns each JSON object into a
 * DocumentMasterInfo and wraps the list in the inner DocumentsRecycleAdapter. That adapter shares
 * the list with its view holders. A tap passes the tapped row back to the fragment's OpenDocument,
 * which builds the file's server address and hands it to a viewer app.
 */
package com.daldevel.summitapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.DocumentMasterInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's documents (GET DocumentsData), one row each with name, description and type. A tap
 * opens the document's file from the server's /Files/Documents/ folder in a viewer app.
 */
public class DocumentFragment extends UserDataListFragment {

    public DocumentFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_document;
    }

    @Override
    protected String getDataKey() {
        // Key of the data set this screen lists; getAdapter receives its array.
        return "DocumentsData";
    }

    @Override
    protected int getListId() {
        return R.id.list_documents;
    }

    @Override
    protected RecyclerView.Adapter<?> getAdapter(JSONArray jsnArray) throws Exception {
        List<DocumentMasterInfo> documents = new ArrayList<DocumentMasterInfo>();
        for (int i = 0; i < jsnArray.length(); i++) {
            JSONObject json = jsnArray.getJSONObject(i);
            DocumentMasterInfo obj = new DocumentMasterInfo();
            // optInt and optString turn missing keys into 0 and "", so incomplete rows still
            // appear.
            obj.ROW_ID = json.optInt("ROW_ID");
            obj.DM_ID = json.optInt("DM_ID");
            obj.DM_NAME = json.optString("DM_NAME");
            obj.DM_DESCRIPTION = json.optString("DM_DESCRIPTION");
            obj.DM_FILENAME = json.optString("DM_FILENAME");
            obj.DM_TYPE_ID = json.optInt("DM_TYPE_ID");
            obj.DM_PATH = json.optString("DM_PATH");
            obj.DOC_TYPE_NAME = json.optString("DOC_TYPE_NAME");
            obj.IS_SELECTED = json.optInt("IS_SELECTED");
            documents.add(obj);
        }
        return new DocumentsRecycleAdapter(documents);
    }

    /* Opens the document's file on the server with whatever app views it */
    private void OpenDocument(DocumentMasterInfo document) {
        // The address uses DM_FILENAME alone, not DM_PATH. Uri.encode keeps "/" so subfolders stay
        // path segments and escapes the rest: "sub/My Doc.pdf" becomes "sub/My%20Doc.pdf".
        Uri uri = Uri.parse(AppConfig.SERVER_URL + "/Files/Documents/" + Uri.encode(document.DM_FILENAME, "/"));
        try {
            // The system picks the app for the http address. With no app able to open it,
            // ActivityNotFoundException leads to the toast instead of a crash.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            showToast("No application found to open " + document.DM_NAME);
        }
    }

    /** One row (R.layout.documents) per document; a tap opens it. */
    class DocumentsRecycleAdapter extends RecyclerView.Adapter<DocumentsRecycleAdapter.DocumentViewHolder> {
        /**
         * The same list the fragment built; the adapter and the click listeners both read it.
         */
        private final List<DocumentMasterInfo> values;

        DocumentsRecycleAdapter(List<DocumentMasterInfo> documents) {
            values = documents;
        }

        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.documents, parent, false));
        }

        @Override
        public void onBindViewHolder(DocumentViewHolder holder, int position) {
            DocumentMasterInfo obj = values.get(position);
            holder.txtDocName.setText(obj.DM_NAME);
            holder.txtDocDescription.setText(obj.DM_DESCRIPTION);
            holder.txtDocType.setText(obj.DOC_TYPE_NAME);
        }

        @Override
        public int getItemCount() {
            return values.size();
        }

        class DocumentViewHolder extends RecyclerView.ViewHolder {
            private final TextView txtDocName, txtDocDescription, txtDocType;

            DocumentViewHolder(View v) {
                super(v);
                txtDocName = (TextView) v.findViewById(R.id.txtDocName);
                txtDocDescription = (TextView) v.findViewById(R.id.txtDocDescription);
                txtDocType = (TextView) v.findViewById(R.id.txtDocType);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is NO_POSITION (-1) while the row is being removed or
                        // the data is pending a layout. The check keeps values.get from receiving
                        // -1.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The inner classes are non-static, so they can call the enclosing
                            // fragment's OpenDocument.
                            OpenDocument(values.get(position));
                        }
                    }
                });
            }
        }
    }
}

package com.daldevel.summitapp;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.summitapp.Classes.DocumentMasterInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The user's documents (GET DocumentsData), one row each with name, description and type. A tap
 * opens the document's file from the server's /Files/Documents/ folder in a viewer app.
 */
public class DocumentFragment extends Fragment {

    private String _Authorization;
    private String _username;
    private Context context;
    private ProgressDialog prgDialog;
    private RecyclerView lstDocuments;
    private TextView emptyText;
    private View layout;
    private TextView text;

    public DocumentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_document, container, false);
        Bundle b = getArguments();
        if (b != null) {
            _Authorization = b.getString("_Authorization");
            // Passed by the callers; the documents themselves are keyed by the token.
            _username = b.getString("user_name");
        }
        context = getActivity().getApplicationContext();
        prgDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        prgDialog.setCancelable(false);
        layout = inflater.inflate(R.layout.custom_toast, null);
        text = (TextView) layout.findViewById(R.id.txtToast);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        lstDocuments = (RecyclerView) rootView.findViewById(R.id.list_documents);
        lstDocuments.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        GetDocumentsData();
        return rootView;
    }

    /* Function to fill the documents list */
    public void GetDocumentsData() {
        prgDialog.setMessage("Please Wait...");
        prgDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Authorization", _Authorization);
        client.get(context, AppConfig.SERVER_URL + "/ServiceQA/api/Events/DocumentsData", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                prgDialog.dismiss();
                try {
                    JSONArray jsnArray = new JSONObject(new String(responseBody)).getJSONArray("DocumentsData");
                    List<DocumentMasterInfo> documents = new ArrayList<DocumentMasterInfo>();
                    for (int i = 0; i < jsnArray.length(); i++) {
                        JSONObject json = jsnArray.getJSONObject(i);
                        DocumentMasterInfo obj = new DocumentMasterInfo();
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
                    lstDocuments.setAdapter(new DocumentsRecycleAdapter(documents));
                    emptyText.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
                    lstDocuments.setVisibility(documents.isEmpty() ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    showToast("Exception :" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgDialog.dismiss();
                String message = statusCode == 404 ? "The resource cannot be found" : String.valueOf(error);
                try {
                    JSONObject jsnObject = new JSONObject(new String(responseBody));
                    if (jsnObject.has("Message")) message = jsnObject.getString("Message");
                } catch (Exception e) {
                    // no JSON body: keep the message above
                }
                showToast("Get Documents Data Error :" + message);
            }
        });
    }

    /* Opens the document's file on the server with whatever app views it */
    private void OpenDocument(DocumentMasterInfo document) {
        Uri uri = Uri.parse(AppConfig.SERVER_URL + "/Files/Documents/" + Uri.encode(document.DM_FILENAME, "/"));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            showToast("No application found to open " + document.DM_NAME);
        }
    }

    private void showToast(String message) {
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /** One row (R.layout.documents) per document; a tap opens it. */
    class DocumentsRecycleAdapter extends RecyclerView.Adapter<DocumentsRecycleAdapter.DocumentViewHolder> {
        private final List<DocumentMasterInfo> values;

        DocumentsRecycleAdapter(List<DocumentMasterInfo> documents) {
            values = documents;
        }

        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            OpenDocument(values.get(position));
                        }
                    }
                });
            }
        }
    }
}

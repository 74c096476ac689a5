package com.sysalio.teog.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.sysalio.teog.MainActivity;
import com.sysalio.teog.R;
import com.sysalio.teog.model.SchoolRecord;
import com.sysalio.teog.utils.DatabaseHelper;

import java.io.IOException;

/**
 * A web page in the app: a search for a school, or with the url "0" the e-Okul parent page for the
 * student saved under "tc" in myPrefs. When a loaded page is e-Okul's home page, that student's
 * name and notes are saved from it.
 */
public class EOkulFragment extends Fragment {
    SchoolRecord record;
    String url;
    WebView webView;
    DatabaseHelper dbHelper;
    SharedPreferences prefs;

    /** The framework recreates fragments through this constructor; record and url are then null. */
    public EOkulFragment() {
    }

    public EOkulFragment(SchoolRecord record, String url) {
        this.record = record;
        this.url = url;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eokul, container, false);
        try {
            dbHelper = new DatabaseHelper(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Each finished page hands its HTML back to processHtml.
        webView.addJavascriptInterface(this, "HTMLOUT");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                view.loadUrl("javascript:window.HTMLOUT.processHtml(document.documentElement.outerHTML);");
            }
        });
        webView.loadUrl("0".equals(url) ? getString(R.string.eokul_url) : url);
        return view;
    }

    @JavascriptInterface
    public void processHtml(String html) {
        if (!dbHelper.isHomePage(html)) {
            return;
        }
        String tc = prefs.getString("tc", "0");
        dbHelper.updateStudentName(tc, dbHelper.extractStudentName(html));
        dbHelper.updateStudentNotes(tc, dbHelper.extractNotDurumu(html), dbHelper.formatYilSonuNotlari(html));
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.fab.hide();
        mainActivity.getSupportActionBar().setTitle("e-Okul");
        mainActivity.getSupportActionBar().setSubtitle(record != null ? record.getSifresiz().trim() : null);
    }
}

package org.quarivio.appslock.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.quarivio.appslock.adapter.AppLockAdapter;
import org.quarivio.appslock.bean.CommLockInfo;
import org.quarivio.appslock.mvp.contract.AppListContract;
import org.quarivio.appslock.mvp.presenter.AppListPresenter;
import org.quarivio.libappslock.R;

/**
 * App search: the apps whose label contains the typed text, each with its lock box.
 */
public class BusyDialog extends Dialog implements AppListContract.AppListLoadListener, TextWatcher {

    private EditText searchEdit;
    private AppLockAdapter adapter;
    private List<CommLockInfo> appList = new ArrayList<>();

    public BusyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lock_dialog_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AppLockAdapter(context);
        recyclerView.setAdapter(adapter);
        searchEdit.addTextChangedListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        new AppListPresenter(getContext(), this).loadAppList(getContext());
    }

    @Override
    public void onAppListLoaded(List<CommLockInfo> appList) {
        this.appList = appList;
        afterTextChanged(searchEdit.getText());
    }

    @Override
    public void afterTextChanged(Editable text) {
        String query = text.toString().trim().toLowerCase(Locale.getDefault());
        PackageManager packageManager = getContext().getPackageManager();
        List<CommLockInfo> found = new ArrayList<>();
        for (CommLockInfo info : appList) {
            String label = packageManager.getApplicationLabel(info.getAppInfo()).toString();
            if (label.toLowerCase(Locale.getDefault()).contains(query)) {
                found.add(info);
            }
        }
        adapter.setData(found);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}

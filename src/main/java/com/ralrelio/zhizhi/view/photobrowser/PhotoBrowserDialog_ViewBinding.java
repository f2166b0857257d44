/*
 * Binds a PhotoBrowserDialog's view fields and click handlers to an inflated view tree, in
 * ButterKnife's generated style. The constructor finds each required view by id, casts it to the
 * field's type and assigns it to the target. For the save button, the show-origin text and the
 * catalog image it also keeps its own reference and attaches a debouncing listener that calls the
 * matching target method. unbind undoes this once: it nulls the target's fields and detaches those
 * listeners.
 */
package com.ralrelio.zhizhi.view.photobrowser;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class PhotoBrowserDialog_ViewBinding implements Unbinder {
    private PhotoBrowserDialog target;
    private View btnSaveView;
    private View tvShowOriginView;
    private View ivCatalogView;

    public PhotoBrowserDialog_ViewBinding(final PhotoBrowserDialog target, View source) {
        this.target = target;
        // The description string only names the field and method in the error raised when the view
        // is missing or of the wrong type.
        View view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
        target.btnSave = (Button) Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        this.btnSaveView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so onSaveClick is not run twice for
        // one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClick();
            }
        });
        target.viewPager = (PhotoBrowserViewPager) Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", PhotoBrowserViewPager.class);
        // root gets no click handler, so no separate view reference is kept for unbinding.
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        View view2 = Utils.findRequiredView(source, R.id.tv_show_origin, "field 'tvShowOrigin' and method 'onShowOriginClick'");
        target.tvShowOrigin = (TextView) Utils.castView(view2, R.id.tv_show_origin, "field 'tvShowOrigin'", TextView.class);
        this.tvShowOriginView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowOriginClick();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.iv_catalog, "field 'ivCatalog' and method 'onCatalogClick'");
        target.ivCatalog = (ImageView) Utils.castView(view3, R.id.iv_catalog, "field 'ivCatalog'", ImageView.class);
        this.ivCatalogView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCatalogClick();
            }
        });
    }

    @Override
    public void unbind() {
        PhotoBrowserDialog target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.btnSave = null;
        target.viewPager = null;
        target.root = null;
        target.tvShowOrigin = null;
        target.ivCatalog = null;
        // The anonymous listeners hold the dialog, so they are removed to keep the views from
        // holding on to it after unbinding.
        this.btnSaveView.setOnClickListener(null);
        this.btnSaveView = null;
        this.tvShowOriginView.setOnClickListener(null);
        this.tvShowOriginView = null;
        this.ivCatalogView.setOnClickListener(null);
        this.ivCatalogView = null;
    }
}

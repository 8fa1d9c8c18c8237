/*
 * Pages through a list of templates, one ItemTemplateView per page, using a JazzyViewPager that
 * records each page view by position. destroyItem finds the view again through the pager rather
 * than through the object it is given. isViewFromObject unwraps OutlineContainer, so a wrapped
 * page still matches the view that instantiateItem returned.
 */
package com.syvizo.album.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.widget.ItemTemplateView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;

import java.util.List;

public class TemplatePagerAdapter extends PagerAdapter {
    private JazzyViewPager pager;
    private Context context;
    private FragmentActivity activity;
    private List<TemplateBean> templates;

    public TemplatePagerAdapter(JazzyViewPager pager, FragmentActivity activity,
                                List<TemplateBean> templates) {
        this.pager = pager;
        this.context = activity;
        this.activity = activity;
        this.templates = templates;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = new ItemTemplateView(activity);
        ((ItemTemplateView)view).setData(templates.get(position));
        container.addView(view);
        // Registering the view with the pager lets destroyItem look it up later by position.
        pager.setObjectForPosition(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pager.findViewFromObject(position));
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        if (view instanceof OutlineContainer) {
            // The pager may wrap a page in an OutlineContainer; in that case the page is the
            // container's first child.
            return ((OutlineContainer) view).getChildAt(0) == obj;
        } else {
            return view == obj;
        }
    }

}

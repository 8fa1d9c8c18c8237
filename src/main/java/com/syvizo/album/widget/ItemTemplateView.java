/*
 * Shows one template entry as a RelativeLayout that inflates its layout into itself and keeps the
 * icon, the StateButton and the progress bar from it. setData picks the big icon from the template
 * id and passes the id, version and progress bar to the button; for the "more" entry it hides the
 * button instead. Only the FragmentActivity constructor stores an activity, and it does so before
 * initViews, so the button gets that activity; the XML constructors hand the button a null one.
 */
package com.syvizo.album.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvizo.album.R;
import com.syvizo.album.db.entity.TemplateBean;

/***
 * 自定义控件
 */
public class ItemTemplateView extends RelativeLayout {

    private ImageView bigIcon;
    private StateButton createAlbumButton;
    ProgressBar progressBar;
    private FragmentActivity activity;

    public ItemTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ItemTemplateView(FragmentActivity context) {
        super(context);
        // Must come before initViews, which passes this field on to the button.
        activity = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as root attaches the layout's children to this view, so the ids are found
        // under it.
        View itemTemplateView = LayoutInflater.from(context).inflate(R.layout.item_template_viewpager, this);
        bigIcon = (ImageView) itemTemplateView.findViewById(R.id.bigicon);
        createAlbumButton = (StateButton) itemTemplateView.findViewById(R.id.btn_create_album);
        createAlbumButton.setFragmentActivity(activity);
        progressBar = (ProgressBar) itemTemplateView.findViewById(R.id.progressBar1);
    }

    public StateButton getStateButton(){
        return  createAlbumButton;
    }


    public ItemTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /***
     * 显示数据
     */
    public void setData(TemplateBean templateBean) {
        // The "more" entry gets a fixed icon and no button, and setTemplate is not called for it.
        if ("more".equals(templateBean.getTemplateId())) {
            bigIcon.setImageResource(R.drawable.ic_more_template);
            createAlbumButton.setVisibility(View.GONE);
        } else {
            // Ids other than "001" to "006" leave the icon as it was.
            if("001".equals(templateBean.getTemplateId())){
                bigIcon.setImageResource(R.drawable.bigicon1);

            } else if("002".equals(templateBean.getTemplateId())) {
                bigIcon.setImageResource(R.drawable.bigicon2);
            } else if("003".equals(templateBean.getTemplateId())) {
                bigIcon.setImageResource(R.drawable.bigicon3);
            } else if("004".equals(templateBean.getTemplateId())) {
                bigIcon.setImageResource(R.drawable.bigicon4);
            } else if("005".equals(templateBean.getTemplateId())) {
                bigIcon.setImageResource(R.drawable.bigicon5);
            } else if("006".equals(templateBean.getTemplateId())) {
                bigIcon.setImageResource(R.drawable.bigicon6);
            }

            createAlbumButton.setTemplate(templateBean.getTemplateId(),templateBean.getVersion(),progressBar);
        }
    }
}

/*
 * Collects dialog settings through chained setters and turns them into a MaterialDialog with
 * build. The dialog has two button slots. The left slot takes the left button if set and otherwise
 * the alt button; the right slot always takes the right button.
 */
package com.syvizo.album.widget;

/***
 * 编写的一个Dialog构建器
 */
public class MaterialDialogBuild {

    private String title;
    /**
     * Defaults to the plain GIF unless setType is called with TYPE_DELETE.
     */
    private  int type=MaterialDialog.TYPE_NORMAL;
    private String message;
    private String altText;
    private String leftText;
    private String rightText;
    /**
     * Applied to every dialog build returns, so it stays true unless turned off.
     */
    private boolean cancelable=true;
    private MaterialDialog.OnMaterialDialogClickListener altClickListener;
    private MaterialDialog.OnMaterialDialogClickListener leftClickListener;
    private MaterialDialog.OnMaterialDialogClickListener rightClickListener;

    public MaterialDialogBuild setTitle(String title){
        this.title=title;
        return this;
    }

    public MaterialDialogBuild setCancelable(boolean cancelable){
        this.cancelable=cancelable;
        return this;
    }
    public MaterialDialogBuild setType(int type){
        this.type=type;
        return this;
    }

    public MaterialDialogBuild setMessage(String message){
        this.message=message;
        return this;
    }

    public MaterialDialogBuild setLeftButton(String leftText,MaterialDialog.OnMaterialDialogClickListener clickListener){
        this.leftText=leftText;
        this.leftClickListener=clickListener;
        return this;
    }

    public MaterialDialogBuild setRightButton(String rightText,MaterialDialog.OnMaterialDialogClickListener clickListener){
        this.rightText=rightText;
        this.rightClickListener=clickListener;
        return this;
    }
    public MaterialDialogBuild setAltButton(String altText,MaterialDialog.OnMaterialDialogClickListener clickListener){
        this.altText=altText;
        this.altClickListener=clickListener;
        return this;
    }

    /**
     * leftText decides first. With leftText "OK" and altText "Skip", "OK" is shown and the alt
     * listener is unused. With only altText set, "Skip" fills the left slot. With neither, the
     * left text is null and the dialog hides that button.
     */
    public MaterialDialog build(){
        MaterialDialog materialDialog;
        if(leftText!=null){
            materialDialog=MaterialDialog.newInstance(title,message,leftText,rightText,leftClickListener,rightClickListener,type);
            materialDialog.setCancelable(cancelable);
        } else {
            if(altText!=null) {
                materialDialog = MaterialDialog.newInstance(title,message,altText,rightText,altClickListener,rightClickListener,type);
                materialDialog.setCancelable(cancelable);

            } else {
                materialDialog = MaterialDialog.newInstance(title,message,null,rightText,null,rightClickListener,type);
                materialDialog.setCancelable(cancelable);
            }
        }
        return materialDialog;
    }
}

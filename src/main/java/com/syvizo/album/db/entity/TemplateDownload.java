/*
 * LitePal-persisted record of one template download, found by templateId together with version.
 * The int status is the code stored in the table, and the state object is a separate field that
 * can be rebuilt from it. A download created through the two-argument constructor starts in
 * InitState. One loaded from the table has a null state until initState maps its status code to a
 * state object. setState(AbsDownloadState) keeps the prior state in preState, but setState(int)
 * does not. Static helpers query, save and delete rows.
 */
package com.syvizo.album.db.entity;

import com.syvizo.album.template.download.state.AbsDownloadState;
import com.syvizo.album.template.download.state.DownloadingState;
import com.syvizo.album.template.download.state.FailState;
import com.syvizo.album.template.download.state.FinishedState;
import com.syvizo.album.template.download.state.InitState;
import com.syvizo.album.template.download.state.WaitState;

import java.util.List;

import org.litepal.crud.DataSupport;

public class TemplateDownload extends DataSupport {
	
	 
	private String templateId;//模板id 
	private long version;//模板的版本号
	private String name;//模板下载后 zip存储的文件名称
	private int status = AbsDownloadState.STATUS_INIT;// 0表示等待下载 1表示初始化状态 3表示下载失败 4表示下载完成 11表示下载中
	private int filesize;// 模板长度
	private String url;      //模板资源地址
	private int downloadedByte;     //已下载的长度
	private String path;  //存储路径
	private String suffix;     //存储后缀名称
	/**
	 * Volatile, so a change made on one thread is seen by other threads reading isAutoDownload.
	 */
	private volatile boolean autoDownload = false;
	protected AbsDownloadState state;
	protected AbsDownloadState preState;

	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * No-argument constructor used when rows are loaded; state stays null until initState is
	 * called.
	 */
	public TemplateDownload() {
		super();
	}


	/**
	 * A new download begins in InitState with a ".zip" suffix, and status keeps its STATUS_INIT
	 * default, so the two agree.
	 */
	public TemplateDownload(String templateId, long version) {
		super();
		this.templateId = templateId;
		this.version = version;
		this.suffix=".zip";
		this.state = new InitState();
		state.setAppDownload(this);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public int getFilesize() {
		return filesize;
	}


	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	
	
	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDownloadedByte() {
		return downloadedByte;
	}

	public void setDownloadedByte(int downloadedByte) {
		this.downloadedByte = downloadedByte;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public AbsDownloadState getPreState() {
		return preState;
	}

	public void setPreState(AbsDownloadState preState) {
		this.preState = preState;
	}

	public AbsDownloadState getState() {
		return state;
	}
	

	public  void setState(AbsDownloadState state) {
		// The current state moves to preState before it is replaced, which keeps exactly one step
		// of history; each state gets a back-reference to this download.
		this.preState = this.state;
		this.state=state;
		this.state.setAppDownload(this);
	}
	
	public void initState(){
		// Rebuilds the state object from the stored status code; an unknown code leaves state as
		// it was.
		setState(status);
	}
	
	
	//设置初始状态并保存
	public void  saveInitState(int status) {
		this.setStatus(status);
		// save() writes the row through LitePal, but the state object is not rebuilt here.
		this.save();
	}
	
	
	//根据状态码创建对应的下载状态
	public void setState(int state){ 
		// Unlike setState(AbsDownloadState), this does not change preState.
		switch (state) {
		case AbsDownloadState.STATUS_WAIT:
			this.state=new WaitState();
			this.state.setAppDownload(this);
			break;
		case AbsDownloadState.STATUS_INIT:
			this.state=new InitState();
			this.state.setAppDownload(this);
			break;
		case AbsDownloadState.STATES_DOWNLOAD:
			this.state=new DownloadingState();
			this.state.setAppDownload(this);
			break;
		case AbsDownloadState.STATUS_FINISHED:
			this.state=new FinishedState();
			this.state.setAppDownload(this);
			break;
		case AbsDownloadState.STATUS_FAILURE:
			this.state=new FailState();
			this.state.setAppDownload(this);
			break;
		default:
			break;
		}
	}
	
	
	public boolean isAutoDownload() {
		return autoDownload;
	}

	public void setAutoDownload(boolean autoDownload) {
		this.autoDownload = autoDownload;
	}

	public static final List<TemplateDownload> getUnDownloadApps(){
		// Rows whose status is not 11, the downloading code in the status field's comment.
		return DataSupport.where("status!=11").find(TemplateDownload.class);
	}
	public static final List<TemplateDownload> getDownloadApps(){
		return DataSupport.findAll(TemplateDownload.class);
	}

	public static final TemplateDownload getAppDownload(String templateId, long version){
		// The templateId is a bound argument and the version is appended to the clause; the first
		// match is returned, or null if none.
		List<TemplateDownload> tlist = DataSupport.where("templateId=? and version="+version, templateId).find(TemplateDownload.class);
		return tlist.size()>0?tlist.get(0):null;
	}
	
	public static final void addDownloadingApp(TemplateDownload appDownload){
		appDownload.save();
	}

	public static final void delete4TemplateId(String tid){
		// Deletes the rows for every version of this templateId.
		DataSupport.deleteAll(TemplateDownload.class,"templateId=?", tid);
	}
}

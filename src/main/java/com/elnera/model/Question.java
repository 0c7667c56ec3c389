/*
 * Plain mutable holder for one question record with fourteen fields, set together by the
 * constructor and each readable and replaceable through a getter and setter. Most values are
 * Strings; id, advId and status are ints, taskOut is a long, and merchant is a Merchant object.
 */
package com.elnera.model;

/**
 * 做任务前的问题类
 */

public class Question {

	private int id;
	private int advId;
	private String title;
	private String img;
	private String pageLink;
	private String url;
	private String stype;
	private int status;
	private String question;
	/**
	 * The answer and the question text are stored as given; nothing here compares an answer with
	 * them.
	 */
	private String answer;
	private String adType;
	/**
	 * options is a single String; nothing here splits, parses or checks it.
	 */
	private String options;
	/**
	 * taskOut is a long, the same type as DataFinish.taskOut.
	 */
	private long taskOut;

	/**
	 * The given Merchant reference is kept as is. toString prints it through its own toString, or
	 * as "null" when absent.
	 */
	private Merchant merchant;

	public Question(int id, int advId, String title, String img,
			String pageLink, String url, String stype, int status,
			String question, String answer, String adType, String options,
			long taskOut, Merchant merchant) {
		super();
		this.id = id;
		this.advId = advId;
		this.title = title;
		this.img = img;
		this.pageLink = pageLink;
		this.url = url;
		this.stype = stype;
		this.status = status;
		this.question = question;
		this.answer = answer;
		this.adType = adType;
		this.options = options;
		this.taskOut = taskOut;
		this.merchant = merchant;
	}

	public String getAdType() {
		return adType;
	}

	public int getAdvId() {
		return advId;
	}

	public String getAnswer() {
		return answer;
	}

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public String getOptions() {
		return options;
	}

	public String getPageLink() {
		return pageLink;
	}

	public String getQuestion() {
		return question;
	}

	public int getStatus() {
		return status;
	}

	public String getStype() {
		return stype;
	}

	public long getTaskOut() {
		return taskOut;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setAdvId(int advId) {
		this.advId = advId;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setPageLink(String pageLink) {
		this.pageLink = pageLink;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public void setTaskOut(long taskOut) {
		this.taskOut = taskOut;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Lists all fourteen fields in declaration order.
	 */
	@Override
	public String toString() {
		return "Question [id=" + id + ", advId=" + advId + ", title=" + title
				+ ", img=" + img + ", pageLink=" + pageLink + ", url=" + url
				+ ", stype=" + stype + ", status=" + status + ", question="
				+ question + ", answer=" + answer + ", adType=" + adType
				+ ", options=" + options + ", taskOut=" + taskOut
				+ ", merchant=" + merchant + "]";
	}
}

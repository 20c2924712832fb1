/*
 * Holds one avatar path and a size type; the TYPE constants also serve as indices into the
 * three-slot array kept by Account.
 */
package com.app.cancamera.domain.account;

public class Icon {

	public final static int TYPE_LARGE = 0;
	public final static int TYPE_MIDDLE = 1;
	public final static int TYPE_SMALL = 2;
	 String downPath="";
	 int type = 0;
	 
	 public Icon(String downPath,int type){
		 this.downPath = downPath;
		 this.type = type;
	 }
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDownPath() {
		return downPath;
	}
	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
	 
	 
}

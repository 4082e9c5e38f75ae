/*
 * Removes a value from an integer list.
 */
package com.nordevik.tools;

import java.util.List;

public class HYGameList {

	/**
	 * 去除整型列表中指定的数字
	 * @param lDatas
	 * @param delEle
	 */
	public static void removeElement(List<Integer> lDatas,int delEle) {
		if (lDatas == null) {
			return;
		}
		// Boxing selects remove(Object), so only the first equal value is removed, not the element
		// at index delEle.
		lDatas.remove(new Integer(delEle));
	}
}

/*
 * Sorts a List in place with a recursive merge sort that uses a caller-supplied ordering test.
 * sort copies the list to an array, binarySort sorts the whole range, and the list is then
 * refilled in sorted order.
 */
package com.nd.android.u.chatUiUtils;

import java.util.List;

public class SortUtil {
	/**
	 * Returns true when o1 should come before o2; for equal items that return true, the left one
	 * is taken first, so input order is kept.
	 */
	public interface ICompare{
		public boolean compare (Object o1, Object o2);
	}

	//分治，将原来数组分成两半，各自进行归并排序，然后把两边合并
	//本方法也适用于对象数组

/*
    本方法代码的思想是：如果两端的数字过来是比较小数字（例如：2，3），先插入到辅助数组，这里不是直接插入大数组，
    因为有可能是分段落插入，而如果该数字不是最小，大数组就已经破坏数组原先的顺序，另外就是另一端的数字是大数组
	的子集，故先插入到辅助数组。当一段数字已经全部插入到辅助数组后，把另一端的数字依序直插入到辅助数组，
	然后将数字写入大数组中。
 */
	public static void binarySort (Object[] obj, int l, int r, ICompare compare){

		int middle = (l + r)/2;// 数组分成两半
		// Ranges of one or two elements are not split, but the merge below still orders two, e.g.
		// l=0, r=1 gives middle 0 and compares obj[0] with obj[1].
		if (r - l > 1){
			binarySort(obj,l, middle, compare); // 将原序列的左半部分排序
			binarySort(obj,middle + 1, r, compare); // 将原序列的右半部分排序
		}

		int length = r - l + 1;
		Object[] objBack = new Object[length];
		int e = 0; // 新数组的指针
		int i = l; // 原序列左部分的指针
		int j = middle + 1; // 原序列右部分的指针
		while ((i <= middle) && (j <= r)){
			Object objL = obj[i];
			Object objR = obj[j];
			if (compare.compare(objL, objR)){
				objBack[e++] = obj[i++];
			} else {
				objBack[e++] = obj[j++];
			}
		}
		while (i <= middle){ // 把左半部剩余元素复制到新数组里
			objBack[e++] =obj[i++];
		}
		while (j <= r){ // 把右半部剩余元素复制到新数组里
			objBack[e++] = obj[j++];
		}

		for (int n = 0; n < e; ++n) {
			obj[n+l] = objBack[n];
		}
	}
	
	public static void sort(List list, ICompare compare){
		// An empty list is left untouched.
		if (list.size() > 0){
			Object[] objs = list.toArray();
			SortUtil.binarySort(objs,0,objs.length -1, compare);
			list.clear();
			for (int i=0, size=objs.length; i<size; i++) {
				list.add(objs[i]);
			}
		}
	}
}

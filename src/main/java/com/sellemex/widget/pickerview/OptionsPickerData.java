package com.sellemex.widget.pickerview;

import java.util.ArrayList;

/**
 * The items of an options picker: the first column, and for linked pickers the second and third
 * columns per item of the column before.
 */
public class OptionsPickerData {

	private ArrayList<String> options1Items = new ArrayList<String>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();

	public ArrayList<String> getOptions1Items() {
		return options1Items;
	}

	public void setOptions1Items(ArrayList<String> options1Items) {
		this.options1Items = options1Items;
	}

	public ArrayList<ArrayList<String>> getOptions2Items() {
		return options2Items;
	}

	public ArrayList<ArrayList<ArrayList<String>>> getOptions3Items() {
		return options3Items;
	}
}

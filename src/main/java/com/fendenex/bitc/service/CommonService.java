/*
 * Declares a callback that takes a list of nested XQ holders and a getXQList method whose body is
 * empty.
 */
package com.fendenex.bitc.service;

import java.util.List;

public class CommonService {
	
	interface Callback {
		public void ss(List<XQ> list);
	}
	
	public void getXQList(Callback callback) {
	}
	
	class XQ {
		private String xn;
		private String xq;
	}
}

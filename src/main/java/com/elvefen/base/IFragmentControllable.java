/*
 * Lets code add, replace or remove fragments in an activity without knowing its concrete class.
 */
package com.elvefen.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public interface IFragmentControllable {

    void addFragment(Fragment f);
	
	void replaceCurrentFragment(Fragment f);
	
	void removeFragment(Fragment f);

    FragmentManager getFragmentMgr();
}

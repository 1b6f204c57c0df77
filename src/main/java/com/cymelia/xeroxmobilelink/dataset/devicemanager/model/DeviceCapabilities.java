/*
 * Holds three fixed capability switches, a numeric id and an open-ended map of extra capabilities,
 * with a single-line text rendering.
 */
package com.cymelia.xeroxmobilelink.dataset.devicemanager.model;

import java.util.HashMap;
import java.util.Iterator;

public class DeviceCapabilities {
	
	public boolean fax;
	public boolean print;
	public boolean scan;
	public long id;
	
	public HashMap<Object,Object> additionalCapability;

	
	public String toString(){
		StringBuffer str = new StringBuffer();
		str.append("Fax : "+fax+", Print : "+print+", Scan : "+scan);
		str.append(", Additional Capability : [");
		
		// A null map renders as empty brackets.
		if(additionalCapability!=null){
			Iterator<Object> iterator = additionalCapability.keySet().iterator();
			while(iterator.hasNext()){
				Object currentKey = iterator.next();
				// Order follows HashMap iteration, not insertion; every entry ends with ", ", so
				// the last one is followed by the separator before "]". Keys and values must be
				// non-null because toString is called on each.
				str.append(currentKey.toString()+" : " +additionalCapability.get(currentKey).toString()+", ");
			}
		}
		
		str.append("]");
		
		return str.toString();
	}
	
}

/*
 * Score for one form against a page, built by FormManager.identifyPage. The static comparator
 * sorts a list of these best first.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import java.util.Comparator;

public class FormId {
    // orders by descending score
    public static Comparator<FormId> FormIdComparator = new Comparator<FormId>() {
        // Scores 0.9 and 0.4 give -1, so 0.9 sorts first; equal scores give 0, and a stable sort
        // such as Collections.sort keeps their existing order.
        public int compare(FormId s1, FormId s2) {
            if (s1.score > s2.score) {
                return -1;
            }
            else if (s1.score == s2.score) {
                return 0;
            }
            else {
                return 1;
            }
        }
    };

	private String name;
	private float score;
	private String label;
	
	public void initWithName(String name, float score, String label) {
		this.name = name;
		this.score = score;
		this.label = label;
	}
	
	public String toString() {
		return "FormId: " + this.name + " " + this.score + " " + this.label;
	}

    public String getName() {
        return name;
    }

    public String getLabel() {
        return this.label;
    }
    
    public float getScore() {
        return score;
    }
}

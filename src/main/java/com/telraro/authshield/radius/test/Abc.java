package com.telraro.authshield.radius.test;

public class Abc {
	
	public static void main(String[] args) {
		String value = "20";
		// endless allocation loop to observe garbage collection
		while(true) {
			// Each pass builds a new String, leaving the previous one as garbage.
			String substitute = new String(value + "");
			System.gc();
		}
	}
	
	public void abxs(){
		System.out.println("local");
	}

}

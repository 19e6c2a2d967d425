package com.st.microxplorer.plugins.projectmanager.security.securityInterface;

/**
 * Names shared by the boot path classes.
 */
public interface IBootPathMiscellaneous {

	/** Where memory management tool areas are shown or used. */
	enum AreaType {
		PROJECT_MANAGER_DISPLAY, CODE_EXECUTION
	}

	/** The side of the application a region belongs to. */
	enum CubeContext {
		SECURE, NON_SECURE, Application, LEGACY;

		public static String getStringFromEnum(CubeContext context) {
			switch (context) {
			case Application:
				return "Appli";
			case SECURE:
				return "Secure";
			case NON_SECURE:
				return "NonSecure";
			default:
				return "Legacy";
			}
		}
	}
}

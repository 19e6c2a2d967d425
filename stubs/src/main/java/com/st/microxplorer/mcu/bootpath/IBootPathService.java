/*
 * Stand-in for the host application: the MCU's boot path service and the boot path types.
 */
package com.st.microxplorer.mcu.bootpath;

public interface IBootPathService {

	enum BootPathType {
		LEGACY, OEM_IROT, OEM_IROT_UROT, ST_IROT, ST_IROT_UROT, ST_IROT_UROT_SECURE_MANAGER, UROT, DA, WIKI_README;

		public static String getStringFromEnum(BootPathType type) {
			return type.name();
		}

		/** LEGACY for an unknown or empty name. */
		public static BootPathType getEnumFromString(String name) {
			for (BootPathType type : values()) {
				if (type.name().equals(name)) {
					return type;
				}
			}
			return LEGACY;
		}

		/** The name of the firmware package's folder that holds the type's provisioning. */
		public static String referenceLocationDirectoryName(BootPathType type) {
			switch (type) {
			case OEM_IROT:
				return "OEMiROT";
			case OEM_IROT_UROT:
				return "OEMiROT_OEMuROT";
			case ST_IROT:
				return "STiROT";
			case ST_IROT_UROT:
				return "STiROT_OEMuROT";
			case ST_IROT_UROT_SECURE_MANAGER:
				return "SM";
			case UROT:
				return "OEMuROT";
			case DA:
				return "DA";
			default:
				return "";
			}
		}
	}

	void setUserSelectedBootPath(String bootPath);

	String getUserSelectedBootPath();

	Object getRootWizardChoiceGroup();

	Iterable<BootPathDescription> getBootPathList();
}

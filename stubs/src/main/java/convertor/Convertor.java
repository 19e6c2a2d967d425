/*
 * Stand-in for the host application: the project generator's access to the device database.
 */
package convertor;

import com.st.microxplorer.mcu.McuDatabase;

public class Convertor {
	/** The name of the device database that Families reads. */
	public String getDeviceDataBase() {
		return McuDatabase.DATABASE_NAME;
	}
}

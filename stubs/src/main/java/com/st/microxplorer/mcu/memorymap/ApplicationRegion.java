/*
 * Stand-in for the host application: one application region of the memory management tool.
 */
package com.st.microxplorer.mcu.memorymap;

public class ApplicationRegion {
	private final String contextName;
	private final String name;
	private final String memoryType;
	private final String accessRight;
	private final long startAddress;
	private final long byteSize;
	private final String secure;
	private final String secureAccess;
	private final String flags;

	/**
	 * @param flags the region's roles, among "code", "data", "isr", "ota", "bootinfo", "threadx"
	 */
	public ApplicationRegion(String contextName, String name, String memoryType, String accessRight, long startAddress,
			long byteSize, String secure, String secureAccess, String flags) {
		this.contextName = contextName;
		this.name = name;
		this.memoryType = memoryType;
		this.accessRight = accessRight;
		this.startAddress = startAddress;
		this.byteSize = byteSize;
		this.secure = secure;
		this.secureAccess = secureAccess;
		this.flags = flags;
	}

	public String getContextName() {
		return contextName;
	}

	public String getName() {
		return name;
	}

	public String getMemoryType() {
		return memoryType;
	}

	public String getAccessRight() {
		return accessRight;
	}

	public long getStartAddress() {
		return startAddress;
	}

	public long getByteSize() {
		return byteSize;
	}

	public String getSecure() {
		return secure;
	}

	public String getSecureAccess() {
		return secureAccess;
	}

	public boolean isDefaultCodeRegion() {
		return flags.contains("code");
	}

	public boolean isDefaultDataRegion() {
		return flags.contains("data");
	}

	public boolean isISRRegion() {
		return flags.contains("isr");
	}

	public boolean isOtaTagsRegion() {
		return flags.contains("ota");
	}

	public boolean isBootInfoRegion() {
		return flags.contains("bootinfo");
	}

	public boolean isThreadXHeapRegion() {
		return flags.contains("threadx");
	}
}

package com.st.microxplorer.plugins.projectmanager.util;

/**
 * Told when a code generation started from an IDE ends.
 */
public interface ICodeGenerationStatus {
	void doCallBackCheckEndCG(boolean generated);
}

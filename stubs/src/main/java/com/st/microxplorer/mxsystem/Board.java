/*
 * Stand-in for the host application: the board of the current project ("" or "custom": none).
 */
package com.st.microxplorer.mxsystem;

public class Board {
	private String boardName = "";
	private boolean boardLoaded = false;

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public void setBoardLoaded(boolean boardLoaded) {
		this.boardLoaded = boardLoaded;
	}
}

/*
 * Holds a label, a note and two counters, count and total, which are set and read only through
 * plain accessors. Because it extends ApiResult, it can be passed where an ApiResult is expected.
 */
package app.model;

public class Score extends ApiResult{

	private String label;
	private String note;
	private int count;
	private int total;
	
	public String getLabel() {
		return label;
	}
	public String getNote() {
		return note;
	}
	public int getCount() {
		return count;
	}
	public int getTotal() {
		return total;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
}

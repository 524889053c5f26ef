/*
 * Mutable area, column and row indexes of a seat, all 0 until assigned.
 */
package th.co.garritec.Java;

public class SeatPosition
{
	public int AreaNumber;
	public int ColumnIndex;
	public int RowIndex;
}

package com.privenex.pdf.lib.render;

public class XYPoint
{
	public XYPoint()
	{
	}
	
	public XYPoint(int newX, int newY)
	{
		this.x = newX;
		this.y = newY;
	}

	/**
	 * x 좌표
	 */
    public int x;	
	/**
	 * y 좌표
	 */
    public int y;
    
    /**
     * 좌표객체의 복사 생성자
     * @param other 복사할 좌표
     */
    public XYPoint(XYPoint other)
    {
       this.x = other.x;
       this.y = other.y;
    }
    
    /**
     * 좌표가 일치하는지 여부를 반환한다.
     * @param other 비교할 좌표객체
     * @return 일치여부
     */
    public boolean equals(XYPoint other)
    {
    	return other != null
    			&& this.x == other.x
    			&& this.y == other.y;
    }
}

package cn.brirovia.ad.http;

/**
 * Http 监听器
 * 
 *
 */
public interface HttpListener {
	
	/**
	 * HTTP连接开始
	 */
	public void startHttpConnection();
	
	/**
	 * 连接结束
	 * 
	 * @param data 结果
	 */
	public void finishHttpConnection(byte[] data);
	
	/**
	 * HTTP连接错误
	 * 
	 * @param ex error 
	 */
	public void errorHttpConnection(Exception ex);
}

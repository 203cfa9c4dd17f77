/*
 * Callback that receives one item and an extra value, both as plain Objects the implementer must
 * cast.
 */
package cn.zenrevik.tingshuelder.callback;

/**
 * 列表内容的消费者
 */
public interface Consumer {
	void accept(Object item, Object extra);
}

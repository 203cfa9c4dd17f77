/*
 * Yes-or-no test on one item passed as a plain Object, which implementers cast to the type they
 * expect.
 */
package cn.zenrevik.tingshuelder.callback;

/**
 * 列表内容的判断条件
 */
public interface Predicate {
	boolean test(Object item);
}

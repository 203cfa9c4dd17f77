package cn.zenrevik.tingshuelder.util;

import cn.zenrevik.tingshuelder.callback.Consumer;
import cn.zenrevik.tingshuelder.callback.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表操作类
 */
public class CollectionUtils
{
	/**
	 * 符合条件判断的第一个内容
	 * 
	 * @param list
	 *          列表内容
	 * @param predicate
	 *          判断条件
	 * @return 符合条件的第一个
	 */
	public static Object findFirst(List list, Predicate predicate)
	{
		// Returns null both for an empty list and when nothing matches, so callers cannot tell the
		// two apart.
		if (list == null ||list.size() == 0)
		{
			return null;
		}

		for (Object item : list)
		{
			// A null predicate matches everything and returns the first element.
			if (predicate == null)
			{
				return item;
			}

			if (predicate.test(item))
				return item;
		}
		return null;
	}

	/**
	 * 拷贝列表
	 * 
	 * @param items
	 *          需要拷贝的内容
	 * @return 拷贝后的列表
	 */
	@SuppressWarnings("unchecked")
	public static List copyList(List items)
	{
		if (items == null)
		{
			return null;
		}

		// The copy is shallow: the elements themselves are shared with the input.
		List<Object> newList = new ArrayList<Object>();
		newList.addAll(items);
		return newList;
	}

	/**
	 * 内容循环
	 * 
	 * @param list
	 *          列表内容
	 * @param consumer
	 *          消费者
	 */
	@SuppressWarnings("unchecked")
	public static void forEach(List list, Consumer consumer)
	{
		forEachOrdered(list, consumer, true);
	}

	/**
	 * 内容循环
	 * 
	 * @param list
	 *          列表内容
	 * @param consumer
	 *          消费者
	 * @param isFront
	 *          是否自前向后
	 */
	@SuppressWarnings("unchecked")
	public static void forEachOrdered(List list, Consumer consumer, boolean isFront)
	{
		// A null or empty list, or a null consumer, does nothing.
		if (list == null || list.size() == 0 || consumer == null)
		{
			return;
		}

		if (isFront)
		{
			for (Object item : list)
			{
				consumer.accept(item, null);
			}
		}
		else
		{
			// Walks backwards by index, so the list should support fast get(i).
			for (int i = list.size() - 1; i >= 0; i--)
			{
				consumer.accept(list.get(i), null);
			}
		}
	}

	/**
	 * 获取符合条件的第一个内容的下标
	 * 
	 * @param list
	 *          列表内容
	 * @param predicate
	 *          条件
	 * @return 下标
	 */
	public static int indexOfFirst(List list, Predicate predicate)
	{
		if (list == null || list.size() == 0)
		{
			return -1;
		}

		int idx = 0;
		for (Object item : list)
		{
			// A null predicate returns index 0. Otherwise the first item the predicate accepts
			// returns its position.
			if (predicate == null || predicate.test(item))
			{
				return idx;
			}
			idx++;
		}

		return -1;
	}

}

/*
 * LIFO stack over a LinkedList whose head is the top. push, pop and peek all work at index 0, so
 * get(0) is the top and indexOf counts down from the top.
 */
package com.ixderio.agmobile.common.lib.common;

import java.util.LinkedList;

public class ListStack<E> {
    private LinkedList<E> elements;

    public ListStack() {
        elements = new LinkedList<E>();
    }

    //入栈操作
    public void push(E e) {
        elements.addFirst(e);
    }

    //出栈操作
    public E pop() {
        // On an empty stack this throws NoSuchElementException, as peek does; check isEmpty first.
        return elements.removeFirst();
    }

    //查看栈顶元素
    public E peek() {
        return elements.getFirst();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    /**
     * 是否存在这个数据元素
     */
    public boolean isHasElement(E e) {
        return elements.contains(e);
    }

    public int getSize() {
        return elements.size();
    }

    public E get(int index) {
        return elements.get(index);
    }

    public boolean isContains(E e) {
        return elements.contains(e);
    }

    public int indexOf(E e) {
        return elements.indexOf(e);
    }

    /**
     * Returns the backing list itself, so changes made through it change the stack.
     */
    public LinkedList<E> getList() {
        return elements;
    }
}

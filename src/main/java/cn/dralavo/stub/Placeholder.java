package cn.dralavo.stub;

/**
 * Empty class with no fields or methods.
 */
public class Placeholder {
}

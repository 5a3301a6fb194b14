package atg.flex.messaging.services;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to define whether or not a method requires a transaction.  By default any 
 * methods invoked from flex will be inside a transaction that encompasses the entire method.
 * <br><br>
 * If required=false, then the method will not get called inside a transaction. 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Transactional
{

	/**
	 * Default is true, which will force the method to be invoked inside of a transaction.
	 * If set to false, then the method will not be inside a transaction.
	 */
	public boolean required() default true;
}

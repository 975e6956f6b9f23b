package brasaria.android.callback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 推广消息处理方法注解，可重复使用
 * 
 * 
 */

@Target({ ElementType.METHOD })//注解应用范围 - 方法声明上
@Retention(RetentionPolicy.RUNTIME)//生命周期 - 运行时
@Repeatable(Brasaria_Spreads_Handlers.class)
public @interface Brasaria_Spreads_Handler {
	/**消息事件**/
	 public String value() default "";
	
}

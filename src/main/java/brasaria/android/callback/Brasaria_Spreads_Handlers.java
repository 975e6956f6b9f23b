package brasaria.android.callback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 配合Ourpalm_Spreads_Handler使用
 * 
 */
@Target({ ElementType.METHOD })//注解应用范围 - 方法声明上
@Retention(RetentionPolicy.RUNTIME)//生命周期 - 运行时
public @interface Brasaria_Spreads_Handlers {
	// Holds repeated Brasaria_Spreads_Handler annotations. It must stay RUNTIME retained and METHOD
	// targeted to match the repeated annotation.
	Brasaria_Spreads_Handler[] value();
	
}

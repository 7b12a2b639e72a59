// Run in the script scope of every report and form screen before any widget or cell script.
// javaContext is the screen (an Activity), javaLoader the class loader of the reporting client.
var FR = {
	/** Messages of the client's own style (IFUIMessager). */
	Msg: {
		/** A short message over the screen. */
		toast: function (text) {
			FR._call("toast", ["android.content.Context", "java.lang.String", "int"], [javaContext, String(text), new java.lang.Integer(1500)]);
		},
		/** A message with a button to close it. */
		alert: function (text) {
			FR._call("info", ["android.content.Context", "java.lang.String"], [javaContext, String(text)]);
		}
	},
	_call: function (name, typeNames, args) {
		var messager = javaLoader.loadClass("com.fr.android.parameter.utils.IFUIMessager");
		var types = java.lang.reflect.Array.newInstance(java.lang.Class, typeNames.length);
		for (var i = 0; i < typeNames.length; i++) {
			types[i] = typeNames[i] == "int" ? java.lang.Integer.TYPE : javaLoader.loadClass(typeNames[i]);
		}
		var values = java.lang.reflect.Array.newInstance(java.lang.Object, args.length);
		for (var k = 0; k < args.length; k++) {
			values[k] = args[k];
		}
		messager.getMethod(name, types).invoke(null, values);
	}
};

function alert(text) {
	FR.Msg.alert(text);
}

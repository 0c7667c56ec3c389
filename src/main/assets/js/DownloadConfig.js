var DownloadConfig = {
	"laya": {
		"initJar": "laya.jar",
		"loadingInfo": "正在加载游戏引擎",
		"reflectClass": "layaplugin.LayaGamePlugin",
		"versionUrl": "http://h5.playportal.example/plugins/laya/version.json",
		"fileList": ["laya.jar"]
	}
};

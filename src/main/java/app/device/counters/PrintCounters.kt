package app.device.counters

// プリンターカウンター群

class PrintCounters {
    /// 印刷有効枚数
    public var pages: Int = 0

    /// 直近撮影枚数
    public var frames: Int = 0

    /// 印刷枚数の累積
    public var prints: Int = 0

    /// 給紙枚数
    public var sheets: Int = 0

    /// 給紙ロール回数
    public var rolls: Int = 0

    /// 紙詰まり回数
    public var jams: Int = 0

    /// 紙送り回数
    public var feeds: Int = 0
}
